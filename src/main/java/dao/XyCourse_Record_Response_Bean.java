/*
 * Response wrapper pairing an int status with a list of course record beans; it does no parsing or
 * checking of its own.
 */
package dao;

import java.util.List;

/**
 * 病程记录接口的返回
 */
public class XyCourse_Record_Response_Bean {

    private int status;
    /**
     * Null until setDataList is called.
     */
    private List<Xy_Course_Record_Bean> dataList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Xy_Course_Record_Bean> getDataList() {
        return dataList;
    }

    public void setDataList(List<Xy_Course_Record_Bean> dataList) {
        this.dataList = dataList;
    }
}
