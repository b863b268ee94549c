/*
 * Holds the customer profile carried in ResponseData.customer; badges stays a list of untyped
 * objects.
 */
package com.nornetec.models;

import java.util.List;

public class UserData {

    public String _id;
    public String first_name;
    public String last_name;
    public String email;
    public String mobile;
    public String gender;
    public String picture;
    public List<Object> badges;
}
