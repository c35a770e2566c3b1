/*
 * Declares the contract for loading, fetching, clearing, saving and counting play tokens.
 */
package com.cydalin.data.datasource;

import java.util.List;

public interface PlayTokenDataSource {
    void loadTokens(int tokenCount);
    List<String> fetchTokens(List<String> keyList, int tokenCount);
    void clearTokens();
    void saveTokens(List<String> tokenList);
    int getTokenCount();
}
