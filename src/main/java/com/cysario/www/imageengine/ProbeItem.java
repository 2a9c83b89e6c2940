/*
 * Bean for one probe entry; only name and path can be read back, while alias and remark have
 * setters but no getters.
 */
package com.cysario.www.imageengine;

public class ProbeItem {
    private String name;
    private String alias;
    private String path;
    private String remark;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public void setAlias(String alias) { this.alias = alias; }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public void setRemark(String remark) { this.remark = remark; }
}
