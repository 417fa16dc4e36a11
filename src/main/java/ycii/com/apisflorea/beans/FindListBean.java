/*
 * Wraps a list of FindBean entries as a BaseResponseData subtype. getList returns the held list
 * itself, not a copy.
 */
package ycii.com.apisflorea.beans;

import java.io.Serializable;
import java.util.List;

public class FindListBean extends BaseResponseData implements Serializable {

    private List<FindBean> list;

    public List<FindBean> getList() {
        return list;
    }

    public void setList(List<FindBean> list) {
        this.list = list;
    }
}
