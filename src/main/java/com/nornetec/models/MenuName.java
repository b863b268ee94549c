package com.nornetec.models;

/**
 * Menu entry kept by SingletonUserInfo; the code reads no member of it.
 */
public class MenuName {
}
