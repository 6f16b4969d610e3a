/*
 * Mutable record of one image's readings: an ID, x, y and z values, h, p and r values and an
 * acquisition time. Every field is an untyped Object. The getters and setters expose the fields
 * under a second set of names. equals, hashCode and toString all cover the same eight fields, so
 * two instances with equal field values compare equal and hash alike.
 */
package app.ui2;

import app.util.Checks;

public final class ImuData {
    public Object imageId;
    public Object xPos;
    public Object yPos;
    public Object zPos;
    public Object height;
    public Object pitch;
    public Object roll;
    public Object acquisitionDate;

    public ImuData() {
    }


    // Kotlin property names
    public Object getUuid() { return imageId; }
    public void setUuid(Object v) { imageId = v; }
    public Object getXBase() { return xPos; }
    public void setXBase(Object v) { xPos = v; }
    public Object getYBase() { return yPos; }
    public void setYBase(Object v) { yPos = v; }
    public Object getZBase() { return zPos; }
    public void setZBase(Object v) { zPos = v; }
    public Object getH() { return height; }
    public void setH(Object v) { height = v; }
    public Object getP() { return pitch; }
    public void setP(Object v) { pitch = v; }
    public Object getR() { return roll; }
    public void setR(Object v) { roll = v; }
    public Object getAqTime() { return acquisitionDate; }
    public void setAqTime(Object v) { acquisitionDate = v; }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImuData)) {
            return false;
        }
        ImuData other = (ImuData) obj;
        // Fields are compared one by one with Checks.areEqual, and the first mismatch returns
        // false.
        if (!Checks.areEqual(this.imageId, other.imageId)) {
            return false;
        }
        if (!Checks.areEqual(this.xPos, other.xPos)) {
            return false;
        }
        if (!Checks.areEqual(this.yPos, other.yPos)) {
            return false;
        }
        if (!Checks.areEqual(this.zPos, other.zPos)) {
            return false;
        }
        if (!Checks.areEqual(this.height, other.height)) {
            return false;
        }
        if (!Checks.areEqual(this.pitch, other.pitch)) {
            return false;
        }
        if (!Checks.areEqual(this.roll, other.roll)) {
            return false;
        }
        if (!Checks.areEqual(this.acquisitionDate, other.acquisitionDate)) {
            return false;
        }
        return true;
    }

    /**
     * Standard multiplier-31 combination in declaration order, with null counted as 0. The steps
     * are split across statements, but the result equals
     * ((((((id*31+x)*31+y)*31+z)*31+h)*31+p)*31+r)*31+date.
     */
    public final int hashCode() {
        Object obj = this.imageId;
        int i = 0;
        int hashCode = ((obj == null ? 0 : obj.hashCode()) * 31) + (this.xPos == null ? 0 : this.xPos.hashCode());
        Object obj2 = this.yPos;
        int hashCode2 = ((hashCode * 31) + (obj2 == null ? 0 : obj2.hashCode())) * 31;
        Object obj3 = this.zPos;
        int hashCode3 = ((hashCode2 + (obj3 == null ? 0 : obj3.hashCode())) * 31) + (this.height == null ? 0 : this.height.hashCode());
        Object obj4 = this.pitch;
        int hashCode4 = ((hashCode3 * 31) + (obj4 == null ? 0 : obj4.hashCode())) * 31;
        Object obj5 = this.roll;
        int hashCode5 = ((hashCode4 + (obj5 == null ? 0 : obj5.hashCode())) * 31);
        Object obj6 = this.acquisitionDate;
        if (obj6 != null) {
            i = obj6.hashCode();
        }
        return hashCode5 + i;
    }

    public final String toString() {
        // Uses the labels shown here rather than the field or accessor names.
        return "IMUData(ImageID=" + this.imageId + ", x=" + this.xPos + ", y=" + this.yPos + ", z=" + this.zPos + ", h=" + this.height + ", p=" + this.pitch + ", r=" + this.roll + ", AcquisitionDate=" + this.acquisitionDate + ")";
    }
}
