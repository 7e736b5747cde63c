package cn.com.dorreDex;

/**
 * 定义错误码
 *
 */

public class DorreDexErrorCode {
	//PKCS12文件密码错误
	public static final long PFX_PWD_ERROR = 1342181377L;
	// PKCS12文件不存在
	public static final long PFX_NOT_FOUND_ERROR = 1342181379L;
	//PKCS12证书名字不能为空
	public static final long PFX_NOT_NULL=1342181378L;
	//PKCS12证书路径不能为空
	public static final long PATH_NOT_NULL=1342181381L;
	//原文不能为空
	public static final long PLAINTEXT_NOTNULL_ERROR=1342181380L;
	//解析PFX证书失败
	public static final long PRO_PFX_FAILED_ERROR=1342181392L;
	//获取cer证书失败
	public static final long GET_CER_CERT_ERROR=1342181383L;
	//获取证书DN项失败
	public static final long GET_DN_ERROR=1342181382L;
	//获取证书OU项失败
	public static final long GET_OU_ERROR=1342181385L;
	//证书中没有OU
	public static final long CERT_OU_NOT_FIND_ERROR=1342181384L;
	//新密码不能为空
	public static final long NEW_PWD_NOT_NULL=1342181394L;
	//修改密码失败
	public static final long CHANGE_PWD_ERROR=1342181395L;
	//获取私钥失败
	public static final long GET_PRIKEY_ERROR=1342181393L;

}
