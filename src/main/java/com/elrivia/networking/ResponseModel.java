/*
 * Holds a request's outcome as either a success payload or an error payload, plus the status code.
 * It can be created only through the two static factories.
 */
package com.elrivia.networking;

public class ResponseModel<SuccessResponseT, ErrorResponseT> {
	private SuccessResponseT successResponse;
	private ErrorResponseT erroResponse;
	private int code;

	public int getCode() {
		return code;
	}

	public SuccessResponseT getSuccessResponse() {
		return successResponse;
	}

	public ErrorResponseT getErroResponse() {
		return erroResponse;
	}

	/**
	 * The error state depends only on the error payload. Both fromErrorResponse(null, 401) and
	 * fromSuccessResponse(body, 500) report false.
	 */
	public boolean isError() {
		return erroResponse != null;
	}

	public static <SuccessResponseT, ErrorResponseT> ResponseModel<SuccessResponseT, ErrorResponseT> fromSuccessResponse(SuccessResponseT response, int code) {
		ResponseModel<SuccessResponseT, ErrorResponseT> responseModel = new ResponseModel<>();
		responseModel.successResponse = response;
		responseModel.code = code;
		return responseModel;
	}

	public static <SuccessResponseT, ErrorResponseT> ResponseModel<SuccessResponseT, ErrorResponseT> fromErrorResponse(ErrorResponseT response, int code) {
		ResponseModel<SuccessResponseT, ErrorResponseT> responseModel = new ResponseModel<>();
		responseModel.erroResponse = response;
		responseModel.code = code;
		return responseModel;
	}

	/**
	 * Private so each instance has exactly one payload field set, by one of the factories.
	 */
	private ResponseModel() {
	}
}
