package app.ads.loader;

public interface AdInfo {
    String getType();
    int getFormat();
}
