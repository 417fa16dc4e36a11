/*
 * Holds the fields of one job posting's detail as a plain mutable bean. Every field is private and
 * is read and written only through its own getter and setter, with no checks or derived values. It
 * extends BaseResponseData so it fits wherever that base type is expected. It is Serializable, so
 * a filled instance can be put into an Intent or Bundle.
 */
package ycii.com.apisflorea.beans;

import java.io.Serializable;

public class FindDetailBean extends BaseResponseData implements Serializable {

    /**
     * As an int this reads 0 until something assigns it, so an id of 0 cannot be told apart from
     * an id that was never set.
     */
    private int id;
    private String name;
    private String corporateId;
    /**
     * Payment type as an int code. Its readable label, when present, is held separately in
     * paymentTypeName, and nothing here keeps the two in step.
     */
    private int paymentType;
    /**
     * Job type as an int code, paired the same way with jobTypeName.
     */
    private int jobType;
    private int hireNum;
    /**
     * Wage amount and wage type are both int codes, and wageType's label is held separately in
     * wageTypeName.
     */
    private int wage;
    private int wageType;
    /**
     * Declared as Object rather than String, like the other name, contact, remark and count
     * fields. It holds whatever value was assigned, null included, so callers must check the
     * runtime type before casting.
     */
    private Object wageTypeName;
    /**
     * Start and end dates are held as long numbers, while the daily start and end times below are
     * plain strings, so dates and times need different handling.
     */
    private long workDateStart;
    private long workDateEnd;
    private String workTimeStart;
    private String workTimeEnd;
    private Object noTimeFlag;
    private Object remark;
    private String jobInfo;
    private Object applyEmail;
    private Object contactName;
    private Object contactPhone;
    private Object advisoryPhone;
    /**
     * Area is an int code, while site is a String whose readable name, if any, sits in the
     * Object-typed siteName.
     */
    private int area;
    private int jobState;
    /**
     * Sex as an int code, defaulting to 0 when never set.
     */
    private int sex;
    private String site;
    private Object siteName;
    private Object jobTypeName;
    private Object paymentTypeName;
    /**
     * Owner identifier as an int, unlike corporateId, which is held as a String.
     */
    private int ownerId;
    private long createTime;
    /**
     * Both application counts are Object-typed, so a caller that needs a number must convert them
     * first.
     */
    private Object countJobApply;


    private Object countInApply;
    /**
     * Unlike the two Object counts above, this count is a primitive int and reads 0 when never
     * set.
     */
    private int signInNum;

    public int getSignInNum() {
        return signInNum;
    }

    public void setSignInNum(int signInNum) {
        this.signInNum = signInNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCorporateId() {
        return corporateId;
    }

    public void setCorporateId(String corporateId) {
        this.corporateId = corporateId;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getJobType() {
        return jobType;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public int getHireNum() {
        return hireNum;
    }

    public void setHireNum(int hireNum) {
        this.hireNum = hireNum;
    }

    public int getWage() {
        return wage;
    }

    public void setWage(int wage) {
        this.wage = wage;
    }

    public int getWageType() {
        return wageType;
    }

    public void setWageType(int wageType) {
        this.wageType = wageType;
    }

    public Object getWageTypeName() {
        return wageTypeName;
    }

    public void setWageTypeName(Object wageTypeName) {
        this.wageTypeName = wageTypeName;
    }

    public long getWorkDateStart() {
        return workDateStart;
    }

    public void setWorkDateStart(long workDateStart) {
        this.workDateStart = workDateStart;
    }

    public long getWorkDateEnd() {
        return workDateEnd;
    }

    public void setWorkDateEnd(long workDateEnd) {
        this.workDateEnd = workDateEnd;
    }

    public String getWorkTimeStart() {
        return workTimeStart;
    }

    public void setWorkTimeStart(String workTimeStart) {
        this.workTimeStart = workTimeStart;
    }

    public String getWorkTimeEnd() {
        return workTimeEnd;
    }

    public void setWorkTimeEnd(String workTimeEnd) {
        this.workTimeEnd = workTimeEnd;
    }

    public Object getNoTimeFlag() {
        return noTimeFlag;
    }

    public void setNoTimeFlag(Object noTimeFlag) {
        this.noTimeFlag = noTimeFlag;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public String getJobInfo() {
        return jobInfo;
    }

    public void setJobInfo(String jobInfo) {
        this.jobInfo = jobInfo;
    }

    public Object getApplyEmail() {
        return applyEmail;
    }

    public void setApplyEmail(Object applyEmail) {
        this.applyEmail = applyEmail;
    }

    public Object getContactName() {
        return contactName;
    }

    public void setContactName(Object contactName) {
        this.contactName = contactName;
    }

    public Object getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(Object contactPhone) {
        this.contactPhone = contactPhone;
    }

    public Object getAdvisoryPhone() {
        return advisoryPhone;
    }

    public void setAdvisoryPhone(Object advisoryPhone) {
        this.advisoryPhone = advisoryPhone;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getJobState() {
        return jobState;
    }

    public void setJobState(int jobState) {
        this.jobState = jobState;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public Object getSiteName() {
        return siteName;
    }

    public void setSiteName(Object siteName) {
        this.siteName = siteName;
    }

    public Object getJobTypeName() {
        return jobTypeName;
    }

    public void setJobTypeName(Object jobTypeName) {
        this.jobTypeName = jobTypeName;
    }

    public Object getPaymentTypeName() {
        return paymentTypeName;
    }

    public void setPaymentTypeName(Object paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Object getCountJobApply() {
        return countJobApply;
    }

    public void setCountJobApply(Object countJobApply) {
        this.countJobApply = countJobApply;
    }

    public Object getCountInApply() {
        return countInApply;
    }

    public void setCountInApply(Object countInApply) {
        this.countInApply = countInApply;
    }
}
