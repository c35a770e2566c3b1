// Stand-in for the stream SDK's ECDH key pair holder: preallocated key buffers and their used
// lengths, filled by EZStreamClientManager.generateECDHKey.
package com.ez.stream;

public class EZEcdhKeyInfo {
    public byte[] szPBKey = new byte[128];
    public int iPBKeyLen;
    public byte[] szPRKey = new byte[128];
    public int iPRKeyLen;
}
