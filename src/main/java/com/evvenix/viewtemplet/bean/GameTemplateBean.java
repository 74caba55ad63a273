package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * 模板数据（viewtemplet.modulerelation）：所有模块（入口图标），以及每个入口位置上的各栏（展示类型、标题、
 * 栏中模块的 toolId，逗号分隔）。
 */
public class GameTemplateBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ModuleDetailBean> module;

        private List<ModuleEntranceBean> entrance;

        public List<ModuleDetailBean> getModule() {
            return module;
        }

        public void setModule(List<ModuleDetailBean> module) {
            this.module = module;
        }

        public List<ModuleEntranceBean> getEntrance() {
            return entrance;
        }

        public void setEntrance(List<ModuleEntranceBean> entrance) {
            this.entrance = entrance;
        }
    }

    /**
     * 一个模块：图标、名字、点击去向（flag：1 模板页，2 原生页，3 网页，4 阅读，5 外部浏览器；plugType 1 为插件）
     */
    public static class ModuleDetailBean {

        private String toolId;
        private String name;
        private String icon;
        private String describe;
        private String hotText;
        private String weight;
        private String flag;
        private String nextTemplet;
        private String plugType;
        private String plugName;
        private String plugId;
        private String paramTitle;
        private String paramId;
        private String nativeView;
        private String webUrl;

        public String getToolId() {
            return toolId;
        }

        public void setToolId(String toolId) {
            this.toolId = toolId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getHotText() {
            return hotText;
        }

        public void setHotText(String hotText) {
            this.hotText = hotText;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getNextTemplet() {
            return nextTemplet;
        }

        public void setNextTemplet(String nextTemplet) {
            this.nextTemplet = nextTemplet;
        }

        public String getPlugType() {
            return plugType;
        }

        public void setPlugType(String plugType) {
            this.plugType = plugType;
        }

        public String getPlugName() {
            return plugName;
        }

        public void setPlugName(String plugName) {
            this.plugName = plugName;
        }

        public String getPlugId() {
            return plugId;
        }

        public void setPlugId(String plugId) {
            this.plugId = plugId;
        }

        public String getParamTitle() {
            return paramTitle;
        }

        public void setParamTitle(String paramTitle) {
            this.paramTitle = paramTitle;
        }

        public String getParamId() {
            return paramId;
        }

        public void setParamId(String paramId) {
            this.paramId = paramId;
        }

        public String getNativeView() {
            return nativeView;
        }

        public void setNativeView(String nativeView) {
            this.nativeView = nativeView;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }
    }

    /**
     * 一个入口位置（entrance 为 EntranceEnum 的名字）上的各栏
     */
    public static class ModuleEntranceBean {

        private String entrance;

        private List<EntranceDetailBean> list;

        public String getEntrance() {
            return entrance;
        }

        public void setEntrance(String entrance) {
            this.entrance = entrance;
        }

        public List<EntranceDetailBean> getList() {
            return list;
        }

        public void setList(List<EntranceDetailBean> list) {
            this.list = list;
        }

        public static class EntranceDetailBean {

            private String displayType;
            private String showTitle;
            private String title;
            private String toolIds;

            public String getDisplayType() {
                return displayType;
            }

            public void setDisplayType(String displayType) {
                this.displayType = displayType;
            }

            public String getShowTitle() {
                return showTitle;
            }

            public void setShowTitle(String showTitle) {
                this.showTitle = showTitle;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getToolIds() {
                return toolIds;
            }

            public void setToolIds(String toolIds) {
                this.toolIds = toolIds;
            }
        }
    }
}
