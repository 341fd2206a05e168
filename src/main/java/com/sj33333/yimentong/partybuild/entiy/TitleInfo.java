/*
 * Holds a list of buttons, each with an id and a name; only the name can be read.
 */
package com.sj33333.yimentong.partybuild.entiy;

import java.util.List;

public class TitleInfo {

    private List<ButtonBean> button;

    public List<ButtonBean> getButton() {
        return button;
    }

    public static class ButtonBean {

        private String id;
        private String name;

        public String getName() {
            return name;
        }
    }
}
