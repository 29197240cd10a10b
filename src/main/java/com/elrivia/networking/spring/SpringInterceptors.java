/*
 * Extends the default interceptor list by putting an AuthInterceptor, built on the shared user
 * token holder, ahead of the inherited interceptors.
 */
package com.elrivia.networking.spring;

import com.elrivia.models.User;
import com.elrivia.networking.common.DefaultInterceptors;
import com.velsavio.data.DataHolder;

import java.util.ArrayList;

import okhttp3.Interceptor;

public class SpringInterceptors extends DefaultInterceptors {
  private final DataHolder<User> tokenHolder;

  public SpringInterceptors(DataHolder<User> tokenHolder) {
    this.tokenHolder = tokenHolder;
  }

  @Override public ArrayList<Interceptor> getList() {
    ArrayList<Interceptor> interceptors = super.getList();
    // Index 0 puts it before every superclass entry, which needs super.getList to return a mutable
    // list.
    interceptors.add(0, new AuthInterceptor(tokenHolder)); // first one
    return interceptors;
  }
}
