/*
 * Plain holder for one update config. copy builds an independent instance with every field copied,
 * and clone returns that copy.
 */
package ads2;

public class UpdateConfig {
    public boolean enabled;
    /**
     * 强制升级
     */
    public boolean forceUpdate;
    /**
     * 间隔时间
     */
    public int intervalTime;
    /**
     * {@link UpdateHelper#getTypeName(int)}
     */
    public int type;
    /**
     * 版本号
     */
    public int appVersion;
    /**
     * 包名
     */
    public String packageName;
    public String jumpUrl;
    public String updateInfo;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Copies field by field. A field added to the class must also be copied here, or copies will
     * lose it.
     */
    private void copyFrom(UpdateConfig config) {
        this.enabled = config.enabled;
        this.forceUpdate = config.forceUpdate;
        this.intervalTime = config.intervalTime;
        this.appVersion = config.appVersion;
        this.type = config.type;
        this.packageName = config.packageName;
        this.jumpUrl = config.jumpUrl;
        this.updateInfo = config.updateInfo;
    }

    public UpdateConfig copy() {
        UpdateConfig config = new UpdateConfig();
        config.copyFrom(this);
        return config;
    }

}
