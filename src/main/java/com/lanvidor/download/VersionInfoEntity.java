package com.lanvidor.download;

import java.util.List;

/**
 * Answer of lsxw/services/getNewVersion: the published versions, newest first.
 */
public class VersionInfoEntity {

    /**
     * Null when the answer has no results key; check for null and empty before reading the newest
     * entry.
     */
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        /** 版本号 (versionCode as text) */
        private String bbh;
        /** 发布时间 */
        private String fbsj;
        /** 更新内容 */
        private String xgnr;
        /** 下载地址 */
        private String xzdz;

        public String getBbh() {
            return bbh;
        }

        public String getFbsj() {
            return fbsj;
        }

        public String getXgnr() {
            return xgnr;
        }

        public String getXzdz() {
            return xzdz;
        }
    }
}
