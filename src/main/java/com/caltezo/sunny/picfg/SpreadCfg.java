/*
 * Plain data holder with getters and setters and no logic of its own. Every field starts as null,
 * except disable, which starts as false.
 */
package com.caltezo.sunny.picfg;

import java.io.Serializable;

/**
 * One app of the self-promotion list: its texts, images, package and link, and whether it is
 * switched off. It travels to the promotion screen as an intent extra.
 */
public class SpreadCfg implements Serializable {
    /**
     * All texts, images and the link are plain strings taken as set; nothing here checks their
     * form.
     */
    private String banner;
    private String icon;
    private String title;
    private String pkgname;
    private String subTitle;
    private String detail;
    private String linkUrl;
    private String cta;
    /**
     * No serialVersionUID is declared, so Java computes one from the shape of the class. Adding,
     * removing or retyping a field changes it and makes instances serialized before the change
     * unreadable.
     */
    private boolean disable;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }
}
