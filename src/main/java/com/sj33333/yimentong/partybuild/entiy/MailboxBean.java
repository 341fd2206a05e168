/*
 * Holds a list of mailbox entries, each with an id, title, content and creation time as strings
 * plus an integer status. Values are only read through getters and never set in this code.
 */
package com.sj33333.yimentong.partybuild.entiy;

import java.util.List;

public class MailboxBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String title;
        private String content;
        private String create_time;
        private int status;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getStatus() {
            return status;
        }
    }
}
