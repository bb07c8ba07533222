/*
 * LoginInfo subtype adding an id and a password as plain fields; unlike Contact, getGagaId here
 * returns the raw value with no fallback.
 */
package com.dalvotor.sys.pojo;

public class GaGaLoginInfo  extends  LoginInfo{
    String gagaId;

    String password;

    public String getGagaId() {
        return gagaId;
    }

    public void setGagaId(String gagaId) {
        this.gagaId = gagaId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
