/*
 * Read-only model of the notification-frequency response: data holds a version string, the daily
 * cap as text inside dayData, and a list of per-trigger rules. Every class exposes only getters
 * and computes nothing, so callers get exactly what the parsed response carried, including null
 * for an object or list it lacked.
 */
package com.telnovel.vcleaner.mvp.bean;

import java.util.List;

/**
 * Answer of client/api/noticeFrequency/getNoticeFrequencyDatas: a version, the day's notification
 * cap (dayData.value) and one frequency rule per trigger.
 */
public class RespNotificationFrequencyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String version;
        private DayDataBean dayData;
        private List<ListBean> list;

        public String getVersion() {
            return version;
        }

        public DayDataBean getDayData() {
            return dayData;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class DayDataBean {
            /**
             * The cap is kept as a string, not a number; any parsing is left to whoever reads it.
             */
            private String value;

            public String getValue() {
                return value;
            }
        }

        /**
         * One rule per trigger, keyed by triggerBaseId; the ints are the response's numbers as
         * given, with no unit or range checked here.
         */
        public static class ListBean {
            private int triggerBaseId;
            private int workStatu;
            private int interval;
            private int dayMax;
            private int executeWay;
            private String triggerBaseName;

            public int getTriggerBaseId() {
                return triggerBaseId;
            }

            public int getWorkStatu() {
                return workStatu;
            }

            public int getInterval() {
                return interval;
            }

            public int getDayMax() {
                return dayMax;
            }

            public int getExecuteWay() {
                return executeWay;
            }

            public String getTriggerBaseName() {
                return triggerBaseName;
            }
        }
    }
}
