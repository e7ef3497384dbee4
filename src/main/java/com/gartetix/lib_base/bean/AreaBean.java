/*
 * Holds a three-level area tree of province, cities and counties, each level with an id and a
 * name; toString returns the name at every level, so a picker can show any level as it is.
 */
package com.gartetix.lib_base.bean;

import java.util.ArrayList;
import java.util.List;

/** A province of assets/province.json with its cities and their counties. */
public class AreaBean {
    /**
     * Fields start as empty strings and an empty list, so a new object returns non-null values
     * until a setter is given null.
     */
    private String areaId = "";
    private String areaName = "";
    private List<CitiesBean> cities = new ArrayList<>();

    public String getAreaId() { return areaId; }
    public void setAreaId(String areaId) { this.areaId = areaId; }
    public String getAreaName() { return areaName; }
    public void setAreaName(String areaName) { this.areaName = areaName; }
    public List<CitiesBean> getCities() { return cities; }
    /**
     * Keeps the given list itself rather than a copy, so later changes to the caller's list show
     * here.
     */
    public void setCities(List<CitiesBean> cities) { this.cities = cities; }

    /** The text a picker shows. */
    @Override public String toString() { return areaName; }

    /**
     * A city of the province; its counties list stays empty when none is set.
     */
    public static class CitiesBean {
        private String areaId = "";
        private String areaName = "";
        private List<CountiesBean> counties = new ArrayList<>();

        public String getAreaId() { return areaId; }
        public void setAreaId(String areaId) { this.areaId = areaId; }
        public String getAreaName() { return areaName; }
        public void setAreaName(String areaName) { this.areaName = areaName; }
        public List<CountiesBean> getCounties() { return counties; }
        public void setCounties(List<CountiesBean> counties) { this.counties = counties; }

        @Override public String toString() { return areaName; }

        /**
         * The lowest level: a county has no list of its own.
         */
        public static class CountiesBean {
            private String areaId = "";
            private String areaName = "";

            public String getAreaId() { return areaId; }
            public void setAreaId(String areaId) { this.areaId = areaId; }
            public String getAreaName() { return areaName; }
            public void setAreaName(String areaName) { this.areaName = areaName; }

            @Override public String toString() { return areaName; }
        }
    }
}
