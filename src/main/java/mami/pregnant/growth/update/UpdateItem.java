/*
 * Serializable data holder for one update: its name, type, download url, forced flag, description,
 * info, amount, time, version and size, kept as plain fields set and read by accessors.
 */
package mami.pregnant.growth.update;

import java.io.Serializable;

/**
 * One update offered by the server: an apk, a file package or an sql script.
 */
public class UpdateItem implements Serializable {
	/**
	 * Fixed, so serialized items keep the same stream id when the class changes in a compatible
	 * way.
	 */
	private static final long serialVersionUID = 1L;

	private int ID;
	private String Name;
	private String Type;
	private String Url;
	private boolean IsForce;
	private String Desc;
	private String Info;
	private int Amount;
	private String UpdateTime;
	/**
	 * Version and size are kept as text and never parsed or compared here.
	 */
	private String Version;
	private String Size;

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public void setIsForce(boolean isForce) {
		IsForce = isForce;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public String getInfo() {
		return Info;
	}

	public void setInfo(String info) {
		Info = info;
	}

	public int getAmount() {
		return Amount;
	}

	public void setAmount(int amount) {
		Amount = amount;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getSize() {
		return Size;
	}

	public void setSize(String size) {
		Size = size;
	}
}
