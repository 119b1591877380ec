/*
 * Holds the parsed answer that carries notification content. A top-level data object carries a
 * version and a list of per-trigger entries. Each entry has nested lists of text pieces and
 * thresholds. Nothing can be written from outside, because every field is private and has only a
 * getter.
 */
package com.telnovel.vcleaner.mvp.bean;

import java.util.List;

/**
 * Answer of client/api/noticeContent/getNoticeContentDatas: a version and, per trigger, the notice
 * texts (list: type 1 head, 2 sub, 3 button) and the thresholds they apply to.
 */
public class RespNotiContentBean {
    /**
     * With no setters or constructors, fields keep their Java defaults (null for objects, 0 for
     * int) unless something fills them by reflection.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String version;
        /**
         * This may be null if the answer has no datas field, so callers iterating it need a null
         * check.
         */
        private List<DatasBean> datas;

        public String getVersion() {
            return version;
        }

        public List<DatasBean> getDatas() {
            return datas;
        }

        public static class DatasBean {
            /**
             * triggerBaseId, triggerBaseName and workStatu share their names with
             * NotificationFrequency fields.
             */
            private int triggerBaseId;
            private String triggerBaseName;
            private int noticeType;
            private String noticeIcon;
            private int workStatu;
            private List<ListBean> list;
            /**
             * Either nested list may be null when absent from the answer.
             */
            private List<ThresholdListBean> thresholdList;

            public int getTriggerBaseId() {
                return triggerBaseId;
            }

            public String getTriggerBaseName() {
                return triggerBaseName;
            }

            public int getNoticeType() {
                return noticeType;
            }

            public String getNoticeIcon() {
                return noticeIcon;
            }

            public int getWorkStatu() {
                return workStatu;
            }

            public List<ListBean> getList() {
                return list;
            }

            public List<ThresholdListBean> getThresholdList() {
                return thresholdList;
            }

            public static class ListBean {
                private int type;
                private String content;

                public int getType() {
                    return type;
                }

                public String getContent() {
                    return content;
                }
            }

            public static class ThresholdListBean {
                /**
                 * The threshold is held as a String, so any numeric use needs parsing first.
                 */
                private String threshold;

                public String getThreshold() {
                    return threshold;
                }
            }
        }
    }
}
