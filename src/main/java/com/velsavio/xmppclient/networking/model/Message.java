/*
 * Deprecated mutable message model. Address, id, body and metadata setters return this so calls
 * can be chained, while version, thread, type and extensions use void setters. toString builds a
 * multi-line dump and expands the body as a JSON object.
 */
package com.velsavio.xmppclient.networking.model;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class Message {

	private String from;
	private String to;
	private String xml;
	private String id;
	private List<ExtensionElement> extensions;

	private String body;
	private String fileType;
	private String stringTimestamp;
	private String subject;

	private Type type;
	private String version;
	private String thread;

	/**
	 * Each body key is printed as key=value on its own line. If the body is not valid JSON, the
	 * stack trace is printed and the remaining fields are still appended. For example, a body of
	 * {"a":"1"} yields "body={,\n\t\ta=1\n\t}". extensions is dereferenced here, so setExtensions
	 * must have been given a non-null list before toString is called.
	 */
	@Override
	public String toString() {
		StringBuilder bodyString = new StringBuilder();
		StringBuilder resultString = new StringBuilder().append("{");

		resultString.append(",\n\tfrom=" + from);
		resultString.append(",\n\tto=" + to);
		resultString.append(",\n\tid=" + id);

		try {
			resultString.append("\n\tbody=");
			if (body == null) {
				resultString.append("{}");
			} else {
				resultString.append("{");
				JSONObject bodyJSONObject = new JSONObject(body);
				Iterator<String> bodyJSONObjectKeys = bodyJSONObject.keys();

				while (bodyJSONObjectKeys.hasNext()) {
					String key = bodyJSONObjectKeys.next();
					String value = bodyJSONObject.getString(key);
					resultString.append(",\n\t\t" + key + "=" + value);
				}
				// bodyString only ever holds this closing brace. If parsing fails part way through
				// the loop, the body section is left without it.
				bodyString.append("\n\t}");
				resultString.append(bodyString);
			}
		} catch (JSONException exp) {
			exp.printStackTrace();
		}

		return resultString.append(",\n\tfileType=" + fileType)
				.append(",\n\tstringTimestamp=" + stringTimestamp)
				.append(",\n\tsubject=" + subject)
				.append(",\n\ttype=" + type)
				.append(",\n\textensions=" + extensions.toString())
				.append("\n}").toString();
	}

	public String getFrom() {
		return from;
	}

	/**
	 * Returning this allows chains such as new Message().setFrom(a).setTo(b).setBody(c).
	 */
	public Message setFrom(String from) {
		this.from = from;
		return this;
	}

	public String getTo() {
		return to;
	}

	public Message setTo(String to) {
		this.to = to;
		return this;
	}

	public String getXml() {
		return xml;
	}

	public Message setXml(String xml) {
		this.xml = xml;
		return this;
	}


	public String getId() {
		return id;
	}

	public Message setId(String id) {
		this.id = id;
		return this;
	}

	public Message setBody(String body) {
		this.body = body;
		return this;
	}

	public String getBody() {
		return body;
	}

	public Message setFileType(String fileType) {
		this.fileType = fileType;
		return this;
	}

	public String getFileType() {
		return fileType;
	}

	public Message setStringTimestamp(String stringTimestamp) {
		this.stringTimestamp = stringTimestamp;
		return this;
	}

	public String getStringTimestamp() {
		return stringTimestamp;
	}

	public Message setSubject(String subject) {
		this.subject = subject;
		return this;
	}

	public String getSubject() {
		return subject;
	}

	/**
	 * Unlike the fluent setters above, this returns void, so it cannot sit in the middle of a
	 * chain.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setThread(String thread) {
		this.thread = thread;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getThread() {
		return thread;
	}

	public Type getType() {
		return type;
	}

	public void setExtensions(List<ExtensionElement> extensions) {
		this.extensions = extensions;
	}

	public List<ExtensionElement> getExtensions() {
		return extensions;
	}

	public enum Type {
		NORMAL, CHAT, GROUPCHAT, HEADLINE, ERROR
	}
}
