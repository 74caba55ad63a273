package com.evvenix.plug.lib.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * plug.updateplug 的返回：数据包和插件的更新信息
 */
public class DataUpdateBean extends BaseBean {

    private DataAndPlugUpdate data;

    public DataAndPlugUpdate getData() {
        return data;
    }

    public void setData(DataAndPlugUpdate data) {
        this.data = data;
    }

    public static class DataAndPlugUpdate {
        private String plugPushWay;// 更新方式：1 手动更新，2 立即更新
        private DataUpdate datapkgData;
        private List<PlugDataBean> plug;// 有新版本的插件

        public String getPlugPushWay() {
            return plugPushWay;
        }

        public void setPlugPushWay(String plugPushWay) {
            this.plugPushWay = plugPushWay;
        }

        public DataUpdate getDatapkgData() {
            return datapkgData;
        }

        public void setDatapkgData(DataUpdate datapkgData) {
            this.datapkgData = datapkgData;
        }

        public List<PlugDataBean> getPlug() {
            return plug;
        }

        public void setPlug(List<PlugDataBean> plug) {
            this.plug = plug;
        }
    }

    /**
     * 数据包更新信息
     */
    public static class DataUpdate {
        private String needUpdate;// 1 有新数据包，0 没有
        private DataBean dataPkg;

        public String getNeedUpdate() {
            return needUpdate;
        }

        public void setNeedUpdate(String needUpdate) {
            this.needUpdate = needUpdate;
        }

        public DataBean getDataPkg() {
            return dataPkg;
        }

        public void setDataPkg(DataBean dataPkg) {
            this.dataPkg = dataPkg;
        }
    }

    /**
     * 数据包：版本和下载地址（没有新数据包时为空）
     */
    public static class DataBean {
        private String version;
        private String ossUrl;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getOssUrl() {
            return ossUrl;
        }

        public void setOssUrl(String ossUrl) {
            this.ossUrl = ossUrl;
        }
    }

    /**
     * 插件：包名、版本、下载地址和文件大小（字节）
     */
    public static class PlugDataBean {
        private String plugName;
        private String plugVersion;
        private String plugUrl;
        private String size;

        public String getPlugName() {
            return plugName;
        }

        public void setPlugName(String plugName) {
            this.plugName = plugName;
        }

        public String getPlugVersion() {
            return plugVersion;
        }

        public void setPlugVersion(String plugVersion) {
            this.plugVersion = plugVersion;
        }

        public String getPlugUrl() {
            return plugUrl;
        }

        public void setPlugUrl(String plugUrl) {
            this.plugUrl = plugUrl;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
