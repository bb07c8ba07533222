package com.dalvotor.sys.api;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * Answer of one API call made through ApiUtil. Subclasses name the class of the answer as the type
 * argument (new ApiCallback&lt;User&gt;() {...}); ApiUtil reads it from mType and parses the JSON into
 * it, or hands over the raw JSON text when the argument is String. All methods run on the main
 * thread.
 */
public abstract class ApiCallback<T> {

	/** The type argument of the subclass: the class the answer is parsed into. */
	public final Type mType;

	public ApiCallback() {
		Type superclass = getClass().getGenericSuperclass();
		if (!(superclass instanceof ParameterizedType)) {
			throw new RuntimeException("ApiCallback needs a type argument");
		}
		mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
	}

	/** Before the request goes out. */
	public void onPreStart() {

	}

	/**
	 * The server answered with code 200.
	 *
	 * @param status the status of the answer (Status.SUCESS or one of the other Status codes)
	 * @param t the answer parsed into the type argument
	 */
	public abstract void onSucess(int status, T t) throws JSONException;

	/**
	 * The raw JSON answer, used by ApiUtil when mType is String.class (so T is String); a subclass of
	 * ApiCallback&lt;String&gt; overrides both methods with its onSucess(int, String).
	 */
	@SuppressWarnings("unchecked")
	public void onSucess(int status, String response) throws JSONException {
		onSucess(status, (T) response);
	}

	/** No answer, a server error or a failed parse; status is one of the Status codes or the HTTP status. */
	public void onFailure(int status) {

	}

	/** After onSucess or onFailure. */
	public void onFinish() {

	}
}
