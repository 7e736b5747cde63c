package iie.dcs.securecore;

import iie.dcs.securecore.cls.IElement;
import iie.dcs.securecore.data.ElementType;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.tool.EnumUtils;

/**
 * \~chinese @brief 基本接口元素类 \~english @brief Base Element class
 */
abstract class BaseElement implements IElement {
	/**
	 * \~chinese 安全元素句柄 \~english The handle of the security element
	 */
	protected long mHandle = 0;
	/**
	 * \~chinese 安全元素的名称 \~english The name of the security element
	 */
	protected String mName = "";
	/**
	 * \~chinese 安全元素的类型 \~english Security element type
	 */
	protected ElementType mType = ElementType.Unknown;
	/**
	 * \~chinese 安全元素的引用计数 \~english The reference count of the security element
	 */
	protected int mReferenceCount = 0;
	/**
	 * \~chinese 安全元素的父元素 \~english The father's security element
	 */
	protected IElement mParent = null;

	/**
	 * \~chinese 分配新的BaseElement \~english Initialize a new BaseElement
	 * 
	 * @param parent
	 *            \~chinese 安全元素的父元素
	 *            \~english Security element father element<br>
	 *            </br>
	 * @param handle
	 *            \~chinese 安全元素句柄
	 *            \~english Security element handle<br>
	 *            </br>
	 * @param name
	 *            \~chinese 安全元素的名称
	 *            \~english The name of the security element
	 */
	public BaseElement(IElement parent, long handle, String name) {
		mParent = parent;
		mHandle = handle;
		mName = name;
		// A new element starts with one reference, held by whoever constructed it; each copy call
		// adds one.
		mReferenceCount = 1;
	}

	/**
	 * \~chinese 关闭安全元素句柄 \~english Security element closure handle
	 * 
	 * @return \~chinese 执行关闭的结果，参考SKF_CloseHandle，成功返回DCS_Success
	 *         。
	 *         \~english Close the result of the implementation,refer to
	 *         SKF_CloseHandle,Return DCS_Success on success.<br>
	 *         </br>
	 */
	@Override
	public ResultCode SKF_CloseHandle() {
		// The type's numeric value is passed with the handle so the native call knows what kind of
		// handle it is closing. The int result is mapped back to a ResultCode. The native handle is
		// closed only when the last reference is released.
		if (--mReferenceCount > 0) {
			return ResultCode.SAR_OK;
		}
		return EnumUtils.getEnum(ResultCode.class, CoreLib.getInstance().CloseHandle(mHandle, mType.value()));
	}

	/**
	 * \~chinese 复制安全元素的引用 \~english Copy the secure element's reference
	 * 
	 * @return \~chinese 被复制的安全元素引用
	 *         \~english The secure element reference that was copied
	 */
	@Override
	public IElement copy() {
		// No new object is made: every holder shares this instance and its handle, and only the
		// count grows.
		mReferenceCount++;
		return this;
	}

	/**
	 * \~chinese 获取安全元素句柄 \~english Gets a secure element handle
	 * 
	 * @return \~chinese 安全元素句柄
	 *         \~english Secure element handle
	 */
	@Override
	public long getHandle() {
		return mHandle;
	}

	/**
	 * \~chinese 获取安全元素名称 \~english Gets security element name
	 * 
	 * @return \~chinese 名称 \~english name
	 */
	@Override
	public String getName() {
		return mName;
	}

	/**
	 * \~chinese 获取当前对象的父对象 \~english Gets a parent of the current object
	 * 
	 * @return \~chinese 当前对象的父对象
	 *         \~english The parent of the current object
	 */
	@Override
	public IElement getParent() {
		return mParent;
	}

	/**
	 * \~chinese 获取安全元素类型 \~english Gets security element type
	 * 
	 * @return \~chinese 安全元素类型 \~english security element type
	 */
	@Override
	public ElementType getType() {
		return mType;
	}

}
