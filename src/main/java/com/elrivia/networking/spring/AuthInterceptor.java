/*
 * Reads the user afresh on every request, so a sign-in or sign-out takes effect on the next call
 * without rebuilding the client.
 */
package com.elrivia.networking.spring;

import com.elrivia.models.User;
import com.velsavio.data.DataHolder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the signed-in user's token with each API request (header x-auth-token).
 */
public class AuthInterceptor implements Interceptor {
  static final String TOKEN_HEADER = "x-auth-token";

  private final DataHolder<User> tokenHolder;

  public AuthInterceptor(DataHolder<User> tokenHolder) {
    this.tokenHolder = tokenHolder;
  }

  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    User user = tokenHolder.getData();
    if (user != null && user.getToken() != null) {
      // header() replaces any x-auth-token the request already had. With no user or no token, the
      // request goes on unchanged.
      request = request.newBuilder().header(TOKEN_HEADER, user.getToken()).build();
    }
    return chain.proceed(request);
  }
}
