/*
 * Top-level config result: the list of placements, each an AdConfig, plus a map from each promoted
 * package name to its store link.
 */
package bs.model;

import java.util.List;
import java.util.Map;

/**
 * The ad module's placements config: the placements, and the store link of each promoted package.
 */
public class ConfigEntry {
    private List<AdConfig> adConfigs;
    private Map<String, String> pkgUrlMap;

    public void setAdConfigs(List<AdConfig> adConfigs) {
        this.adConfigs = adConfigs;
    }

    public void setPkgUrlMap(Map<String, String> pkgUrlMap) {
        this.pkgUrlMap = pkgUrlMap;
    }

    public List<AdConfig> getAdConfigs() {
        return adConfigs;
    }
}
