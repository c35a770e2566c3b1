/*
 * Base that keeps the ListenerHub it was given. getMainHandler delegates to the hub, so a null hub
 * fails there.
 */
package app.repository;

import android.os.Handler;

public class RepositoryHolder {

    private ListenerHub mRepository;

    public RepositoryHolder(ListenerHub repository) {
        this.mRepository = repository;
    }

    public ListenerHub getRepository() {
        return mRepository;
    }

    public Handler getMainHandler(){
        return mRepository.getMainHandler();
    }
}
