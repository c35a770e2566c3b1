/*
 * Keeps network-wide values in the global database: the NAT type per network id, DNS info per
 * network and domain pair, and one ECDH key record read with no filter. Each getter returns what
 * the DAO selects, and each setter hands an entity to insertOrUpdate.
 */
package com.cydalin.data.datasource.impl;

import app.repository.DbRepository;
import app.repository.ListenerHub;
import app.data.query.DbSession;
import app.data.query.QueryBuilder;
import app.data.query.RealmSession;

import com.cydalin.data.datasource.GlobalDataSource;
import com.cydalin.data.db.GlobalEncryptDbComponent;
import com.cydalin.param.model.internal.DnsInfo;
import com.cydalin.param.model.internal.EcdhKeyInfo;
import com.cydalin.param.model.internal.NatType;

public class GlobalLocalDataSource extends DbRepository implements GlobalDataSource {
    public GlobalLocalDataSource(ListenerHub listenerHub) {
        super(listenerHub);
    }

    @Override
    protected DbSession newSession() {
        // Uses GlobalEncryptDbComponent rather than the user component, so these rows sit apart
        // from the user-scoped tables.
        return new RealmSession(new GlobalEncryptDbComponent());
    }

    @Override
    public Integer getNatType(String networkId) {
        NatType natType = getDbSession().getDao(NatType.class)
                .selectOne(new QueryBuilder()
                        .whereEqual("networkId", networkId));
        // The boxed Integer lets a missing row come back as null, distinct from any stored NAT
        // type value.
        return natType != null ? natType.getNatType() : null;
    }

    @Override
    public void saveNatType(String networkId, int natType) {
        NatType type = new NatType();
        type.setNetworkId(networkId);
        type.setNatType(natType);
        // Only the NAT type arrives as a primitive, so it is wrapped in a new NatType entity that
        // carries both arguments before it is written.
        getDbSession().getDao(NatType.class).insertOrUpdate(type);
    }

    @Override
    public DnsInfo getDnsInfo(String network, String domain) {
        return getDbSession().getDao(DnsInfo.class).selectOne(new QueryBuilder()
                .whereEqual("network", network)
                .whereEqual("domain", domain));
    }

    @Override
    public void saveDnsInfo(DnsInfo dnsInfo) {
        getDbSession().getDao(DnsInfo.class).insertOrUpdate(dnsInfo);
    }

    @Override
    public EcdhKeyInfo getEcdhKeyInfo() {
        // With no filter, whichever record the DAO selects is returned, so the code treats this
        // table as holding a single key record.
        return getDbSession().getDao(EcdhKeyInfo.class).selectOne();
    }

    @Override
    public void saveEcdhKeyInfo(EcdhKeyInfo ecdhKeyInfo) {
        getDbSession().getDao(EcdhKeyInfo.class).insertOrUpdate(ecdhKeyInfo);
    }
}
