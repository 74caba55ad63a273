/*
 * Outcome of a raid or exchange purchase, with details of the new entry on success. return_code
 * and the ids and types are ints, and value is a string whose meaning depends on the code.
 */
package com.evvenix.wallet.bean;

/**
 * 购买结果：return_code 1 成功，负数为失败原因，value 随原因带回的数值。
 */
public class GoodsPayBean {

    /**
     * Defaults to 0 when absent, which is neither success nor a negative failure: a check for == 1
     * treats it as not succeeded, while a check for < 0 does not treat it as failed.
     */
    private int return_code;
    /**
     * Free text; parse it only after the return code tells which kind of value it carries.
     */
    private String value;
    private String name;
    private String sequence;
    /**
     * An int here, while the other record beans keep raid_num as a string.
     */
    private int raid_num;
    private long raid_time;
    private String red_packet_name;
    private int record_id;
    private int deliver_type;
    private int model_type;

    public int getReturn_code() {
        return return_code;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public int getRaid_num() {
        return raid_num;
    }

    public void setRaid_num(int raid_num) {
        this.raid_num = raid_num;
    }

    public long getRaid_time() {
        return raid_time;
    }

    public void setRaid_time(long raid_time) {
        this.raid_time = raid_time;
    }

    public String getRed_packet_name() {
        return red_packet_name;
    }

    public void setRed_packet_name(String red_packet_name) {
        this.red_packet_name = red_packet_name;
    }

    public int getRecord_id() {
        return record_id;
    }

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }

    public int getDeliver_type() {
        return deliver_type;
    }

    public void setDeliver_type(int deliver_type) {
        this.deliver_type = deliver_type;
    }

    public int getModel_type() {
        return model_type;
    }

    public void setModel_type(int model_type) {
        this.model_type = model_type;
    }
}
