/*
 * Result of a comment delete. The JSONField flags keep position out of both parsing and output, so
 * only local code sets it.
 */
package com.evvenix.module.sns.topic.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.evvenix.bean.BaseBean;

/**
 * 删除评论的结果；position 为删除时评论在列表中的位置（TopicDao 带回，不是服务器的字段）。
 */
public class DelCommentBean extends BaseBean {

    @JSONField(serialize = false, deserialize = false)
    public int position;
}
