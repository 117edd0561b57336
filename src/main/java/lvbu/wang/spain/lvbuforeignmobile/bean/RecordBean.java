/*
 * Plain holder filled by setters and drawn by RecordAdapter.
 */
package lvbu.wang.spain.lvbuforeignmobile.bean;

// One figure of the ride record grid.
public class RecordBean {
    /**
     * A drawable resource id, passed to ImageView.setImageResource.
     */
    private int imgSrc;
    private String value;
    /**
     * The label text under the value.
     */
    private String explain;

    public int getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(int imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
