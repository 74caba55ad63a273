/*
 * Pairs one entrance slot with the modules resolved for it. When TemplateParser builds it, the
 * list follows the slot's toolIds order and is empty, not null, when nothing matches. The getter
 * hands out the stored list itself, so changes show in the parser's cache.
 */
package com.evvenix.viewtemplet.bean;

import java.util.List;

/**
 * 入口位置上的一栏：栏的设置和栏中的模块
 */
public class TemplateDetailItemBean {

    private GameTemplateBean.ModuleEntranceBean.EntranceDetailBean entranceDetailBean;

    private List<GameTemplateBean.ModuleDetailBean> moduleDetailBeanList;

    public TemplateDetailItemBean(GameTemplateBean.ModuleEntranceBean.EntranceDetailBean entranceDetailBean,
                                  List<GameTemplateBean.ModuleDetailBean> moduleDetailBeanList) {
        this.entranceDetailBean = entranceDetailBean;
        this.moduleDetailBeanList = moduleDetailBeanList;
    }

    public GameTemplateBean.ModuleEntranceBean.EntranceDetailBean getEntranceDetailBean() {
        return entranceDetailBean;
    }

    public List<GameTemplateBean.ModuleDetailBean> getModuleDetailBeanList() {
        return moduleDetailBeanList;
    }
}
