/*
 * Provides three services. Each is built on its first request from the host's app at that moment
 * and then reused, so later calls return the same object.
 */
package app.ui.bridge;

import app.api.service.AttrService;
import app.api.service.CacheService;
import app.api.service.ServiceProvider;
import app.api.service.ValueService;

public class LazyServices implements ServiceProvider {
    private ToolContext host;
    private ValueService valueService;
    private AttrService attrService;
    private CacheService cacheService;

    public LazyServices(ToolContext host) {
        this.host = host;
    }

    public ValueService getValueService() {
        // host.getApp() is read only when a service is first built.
        if (valueService == null)
            valueService = new ResetItem(host.getApp());
        return valueService;
    }

    public AttrService getAttrService() {
        if (attrService == null)
            attrService = new ContainerItem(host.getApp());
        return attrService;
    }

    public CacheService getCacheService() {
        if (cacheService == null)
            cacheService = new AttrCache(host.getApp());
        return cacheService;
    }
}
