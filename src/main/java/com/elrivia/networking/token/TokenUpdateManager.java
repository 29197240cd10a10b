/*
 * Hands out a usable auth token for the user kept in the DataHolder and checks passwords against
 * that user. getValidToken picks one of four paths: a 401 result when credentials are missing, a
 * full login via authorize, a refresh through TokenApi, or the cached token. The login and refresh
 * paths run their network call on the io scheduler. On success they write the new token back to
 * the holder, so later calls see it. Transport errors reported in a Result come back as
 * ResponseResult values.
 */
package com.elrivia.networking.token;

import android.text.TextUtils;

import com.elrivia.models.User;
import com.elrivia.networking.AuthErrorResponse;
import com.elrivia.networking.Credentials;
import com.elrivia.networking.ResponseModel;
import com.velsavio.data.DataHolder;
import com.velsavio.logs.IMLog;
import com.velsavio.xmppclient.networking.model.ResponseResult;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.adapter.rxjava2.Result;

/**
 * Manages the authentication token of the stored user: requesting a new token with the stored
 * credentials, refreshing it when needed and keeping it in the user data holder.
 */
public class TokenUpdateManager {

  private static final String TAG = TokenUpdateManager.class.getSimpleName();

  private final TokenApi tokenApi;
  private final DataHolder<User> userDataHolder;
  private final Converter<ResponseBody, AuthErrorResponse> authErrorResponseConverter;

  TokenUpdateManager(TokenApi tokenApi, DataHolder<User> userDataHolder,
      Converter<ResponseBody, AuthErrorResponse> authErrorResponseConverter) {
    this.tokenApi = tokenApi;
    this.userDataHolder = userDataHolder;
    this.authErrorResponseConverter = authErrorResponseConverter;
  }

  /**
   * Clear credential info and token
   */
  public void clear() {
    // Replaces the stored user with a fresh User instead of mutating it, dropping the stored
    // credentials and token.
    userDataHolder.setData(new User());
  }

  /**
   * Get current token. Request a new token if there's no token available, refresh it if needed
   */
  public Observable<ResponseResult<ResponseModel<String, String>>> getValidToken() {

    User user = userDataHolder.getData();
    String username = user.getUsername();
    String password = user.getPassword();

    // no username/password. 401 unauthorized response
    if (username == null || password == null) {
      // Answered synchronously with no network call, in the same shape as a server 401.
      return Observable.just(
          ResponseResult.fromResult(ResponseModel.fromErrorResponse("Not authorized", 401)));
    }

    // start to request a new token request by credentials
    String token = user.getToken();
    // A missing token, or one the user marks as needing replacement, goes through a full
    // credential login rather than a refresh.
    if (token == null || user.needRequestNew()) {
      return authorize(username, password);
    }

    // test if need update. refresh token if necessary
    if (user.needUpdate()) {
      RequestBody rawToken = RequestBody.create(MediaType.parse("text/plain"), token);
      // The current token is posted as plain text. A refresh answered with HTTP 401 falls back to
      // a new-token request with the stored credentials, and that reply goes through the same
      // mapping below.
      return tokenApi.refreshToken(rawToken).flatMap(result -> {
        // if refresh is rejected with 401, attempt to get a new token
        if (!result.isError() && 401 == result.response().code()) {
          IMLog.e(TAG, "getValidToken: received Unauthorized(401) get new token");
          return tokenApi.newToken(Credentials.Companion.create(user.getUsername(), user.getPassword()));
        }
        return Observable.just(result);
      }).subscribeOn(Schedulers.io()).map(result -> {
        if (result.isError()) {
          return ResponseResult.<ResponseModel<String, String>>fromThrowable(result.error());
        }

        int code = result.response().code();
        // Any 2xx status counts as success on this path, for example 204, whereas authorize
        // accepts only 200 and 201.
        if (code >= 200 && code < 300) {
          String newToken = result.response().body().toString();
          user.setToken(newToken);
          // Updates the same User read at the start, keeping its credentials, and writes it back.
          userDataHolder.setData(user, true);
          return ResponseResult.fromResult(ResponseModel.fromSuccessResponse(newToken, code));
        } else {
          return ResponseResult.fromResult(ResponseModel.fromErrorResponse("Not authorized", code));
        }
      });
    } else {
      // The token is present and needs neither replacement nor update, so it is returned
      // immediately with a synthetic 200.
      return Observable.just(
          ResponseResult.fromResult(ResponseModel.fromSuccessResponse(token, 200)));
    }
  }

  /**
   * @param username username
   * @param password password
   * @return result holding the new token or an error message
   */
  public Observable<ResponseResult<ResponseModel<String, String>>> authorize(String username,
      String password) {
    // A transport failure maps to fromThrowable and 200 or 201 stores the login. 401, 403 and 404
    // are refined using the parsed error body; any other code gives the generic connection
    // message.
    return tokenApi.newToken(Credentials.Companion.create(username, password))
        .subscribeOn(Schedulers.io()).map(result -> {
          if (result.isError()) {
            return ResponseResult.<ResponseModel<String, String>>fromThrowable(result.error());
          }

          int code = result.response().code();
          if (code == 200 || code == 201) {
            // auth success, save user credentials and token
            String token = result.response().body().toString();
            User userNoToken = new User();
            userNoToken.setUsernameAndPassword(username, password);
            userNoToken.setToken(token);
            // A new User holding only these credentials and the token replaces whatever was
            // stored, so other fields of the previous user are not carried over.
            userDataHolder.setData(userNoToken);
            return ResponseResult.fromResult(ResponseModel.fromSuccessResponse(token, code));
          } else if (code == 401 || code == 403 || code == 404) {
            AuthErrorResponse authErrorResponse = null;
            try {
              // An IOException during conversion is logged and leaves the value null, which the
              // next check turns into the generic connection message.
              authErrorResponse = authErrorResponseConverter.convert(result.response().errorBody());
            } catch (IOException e) {
              IMLog.i(TAG, "login: converter failed: " + e.getMessage());
            }
            if (authErrorResponse == null) {
              return ResponseResult.fromResult(ResponseModel.fromErrorResponse(
                  "Connection failed. Please try again later", code));
            }
            // 403 means locked whatever the error code; 401 means locked only when the error code
            // is exactly "Locked". For example, a 401 with "Locked" yields the lockout message
            // with code 401.
            if (403 == code || (401 == code && "Locked".equals(authErrorResponse.getErrorCode()))) {
              return ResponseResult.fromResult(ResponseModel.<String, String>fromErrorResponse(
                  "Due to multiple login attempts, account has been locked", code));
            } else if (401 == code && "Disabled".equals(authErrorResponse.getErrorCode())) {
              String disabledMsg =
                  "Your account has been Disabled. Please contact your administrator or Northwind Care customer support for assistance.";
              return ResponseResult.fromResult(
                  ResponseModel.<String, String>fromErrorResponse(disabledMsg, code));
            } else if (401 == code || 404 == code) {
              String incorrectCredentialMsg = "Incorrect username or password";
              return ResponseResult.fromResult(
                  ResponseModel.<String, String>fromErrorResponse(incorrectCredentialMsg, code));
            }
          }
          // for any other response
          return ResponseResult.fromResult(ResponseModel.fromErrorResponse(
              "Connection failed. Please try again later", code));
        });
  }

  /**
   * Validate input password
   *
   * @param password password
   */
  public Observable<Boolean> isValidPassword(String password) {
    String current = userDataHolder.getData().getPassword();
    // Both empty gives false, a null stored password gives false, and otherwise the two must match
    // exactly: stored "abc" with input "abc" is true, with "ABC" false.
    return Observable.just(
        !(TextUtils.isEmpty(current) && TextUtils.isEmpty(password)) && current != null
            && current.equals(password));
  }

  public void updatePassword(String newPassword) {
    // Only the password changes; the username is set again to its current value, and the same User
    // is written back with the flag true, as in the refresh path.
    User user = userDataHolder.getData();
    user.setUsernameAndPassword(user.getUsername(), newPassword);
    userDataHolder.setData(user, true);
  }
}
