/*
 * Read-only model of the threshold response: data carries a version string and a list keyed by
 * triggerBaseId, each entry holding its own list of threshold and unit pairs. Only getters,
 * nothing converted or checked.
 */
package com.telnovel.vcleaner.mvp.bean;

import java.util.List;

/**
 * Answer of client/api/threshold/getThresholdDatas: a version and, per trigger, its thresholds
 * with their units.
 */
public class RespThresholdBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String version;
        private List<ListBean> list;

        public String getVersion() {
            return version;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int triggerBaseId;
            private List<ThresholdDatasBean> thresholdDatas;

            public int getTriggerBaseId() {
                return triggerBaseId;
            }

            public List<ThresholdDatasBean> getThresholdDatas() {
                return thresholdDatas;
            }

            /**
             * Both the threshold and its unit are strings, so the two are read as a pair and
             * parsed by whoever uses them.
             */
            public static class ThresholdDatasBean {
                private String threshold;
                private String threshoUnit;

                public String getThreshold() {
                    return threshold;
                }

                public String getThreshoUnit() {
                    return threshoUnit;
                }
            }
        }
    }
}
