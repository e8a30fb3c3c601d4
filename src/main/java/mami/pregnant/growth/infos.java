package mami.pregnant.growth;

import java.io.Serializable;

/**
 * Serializable so that it can be passed in Intent extras; all fields default to an empty string.
 */
public class infos implements Serializable{
	public String message_id="";//留言唯一标识ID号
	public String user_id="";//用户Id
	public String message_info="";//留言内容
	public String ctime="";//留言时间
	public String praise="";//赞数
	public String reply="";//回复数
}
