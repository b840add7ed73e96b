/*
 * Data record for one recipient: contact strings, a signed flag, a vendor, and two timestamps kept
 * as raw strings. The date getters parse those strings through RfcDateTimeParser on every call.
 * toString dumps the whole object as pretty-printed JSON through Gson.
 */
package com.evtania.app.vm;

import com.google.gson.GsonBuilder;
import com.evtania.app.utils.RfcDateTimeParser;

import java.util.Date;

public class Recipient {
    private String email;
    private String name;
    private String address;
    private String phone;
    private String organization;
    private String department;
    private String city;
    private DeviceVendor vendor;
    /**
     * Uses a Boolean object rather than a primitive, so an unset value (null) is distinct from
     * false. Callers that unbox getSigned must handle null.
     */
    private Boolean signed;
    /**
     * The timestamps are kept unparsed. getCreatedDate and getUpdatedDate convert them on demand,
     * so a malformed string only shows up there, in whatever way the parser reports it.
     */
    private String createdAt;
    private String updatedAt;

    public Boolean getSigned() {
        return signed;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getDepartment() {
        return department;
    }

    public DeviceVendor getVendor() {
        return vendor;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public Date getUpdatedDate() {
        return RfcDateTimeParser.parseDateString(updatedAt);
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getPhone() {
        return phone;
    }

    public String getOrganization() {
        return organization;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call, which reads fields reflectively. Gson leaves null fields
        // out of the output by default.
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }

    public void setSigned(Boolean signed) {
        this.signed = signed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Date getCreatedDate() {
        // Parses createdAt again on every call; the result is not cached.
        return RfcDateTimeParser.parseDateString(createdAt);
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setVendor(DeviceVendor vendor) {
        this.vendor = vendor;
    }
}
