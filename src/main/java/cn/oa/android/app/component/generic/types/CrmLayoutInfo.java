/*
 * Holds a nested description, read by Gson from JSON, made of an action bar, detail data,
 * navigation and tab bar lists, and a template id. Detail data splits into three parts: a base
 * part with up to three title entries, a list of content blocks whose form data carries
 * DetailCommonInfo rows, and a related part listing RelatedFormData entries. Most leaf types
 * repeat the same string fields: name, itemname, type, val, requrl and reqdata. Every nested type
 * is a non-static inner class with only getters and setters and no checks. Any field the JSON
 * omits stays null, or zero for numbers.
 */
package cn.oa.android.app.component.generic.types;

import cn.oa.android.lib.api.types.BaseInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CrmLayoutInfo extends BaseInfo {

	/**
	 * The JSON key actionbar fills a single ActionBar object, not a list, despite the plural field
	 * name.
	 */
	@SerializedName("actionbar")
	private ActionBar				actionbars;
	/**
	 * This field has no annotation, so Gson matches it by its own name, detaildata.
	 */
	private DetailData				detaildata;
	/**
	 * The items here are the top-level NavigationBar type, the same type CrmCreateFormInfo uses,
	 * so navigation entries from either response can be handled by the same code.
	 */
	@SerializedName("navigationbar")
	private List<NavigationBar>		navigationbars;
	/**
	 * The key tabbar fills a list whose entries can each hold child tabs, so this list is only the
	 * top level of a tree.
	 */
	@SerializedName("tabbar")
	private List<TabBar>			tabbars;
	/**
	 * This is an int here, while TabBar keeps its own templateid as a String. Comparing the two
	 * needs a conversion, and a non-numeric JSON value here makes Gson fail the whole parse.
	 */
	private int						templateid;

	/**
	 * Action bar settings: two int values (blog and comment), the shared display strings, a
	 * request address and data, and a list of ActionList groups.
	 */
	public class ActionBar extends BaseInfo {
		private List<ActionList>	actionlist;
		private int					blog;
		private int					comment;
		private String				itemname;
		private String				name;
		private String				reqdata;
		private String				requrl;
		private String				type;
		private String				val;

		/**
		 * Groups SubList entries under one button name. Because it is an inner class of an inner
		 * class, building one by hand needs an ActionBar instance, as in actionBar.new
		 * ActionList().
		 */
		public class ActionList extends BaseInfo {
			private String			btnname;
			/**
			 * Each SubList here can nest further SubList levels and its own BtnObj buttons, so
			 * this is the root of a menu tree rather than a flat list.
			 */
			private List<SubList>	sublist;

			public String getBtnname() {
				return btnname;
			}

			public List<SubList> getSublist() {
				return sublist;
			}

			public void setBtnname(String btnname) {
				this.btnname = btnname;
			}

			public void setSublist(List<SubList> sublist) {
				this.sublist = sublist;
			}
		}

		public List<ActionList> getActionlist() {
			return actionlist;
		}

		public int getBlog() {
			return blog;
		}

		public int getComment() {
			return comment;
		}

		public String getItemname() {
			return itemname;
		}

		public String getName() {
			return name;
		}

		public String getReqdata() {
			return reqdata;
		}

		public String getRequrl() {
			return requrl;
		}

		public String getType() {
			return type;
		}

		public String getVal() {
			return val;
		}

		public void setActionlist(List<ActionList> actionlist) {
			this.actionlist = actionlist;
		}

		public void setBlog(int blog) {
			this.blog = blog;
		}

		public void setComment(int comment) {
			this.comment = comment;
		}

		public void setItemname(String itemname) {
			this.itemname = itemname;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setReqdata(String reqdata) {
			this.reqdata = reqdata;
		}

		public void setRequrl(String requrl) {
			this.requrl = requrl;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setVal(String val) {
			this.val = val;
		}

	}

	/**
	 * One row of detail content, listed in Content.FormData.list. Every field, issystem included,
	 * is kept as a String, so callers compare its value as text.
	 */
	public class DetailCommonInfo extends BaseInfo {
		private String	cmptname;
		private String	cmptval;
		private String	issystem;
		/**
		 * Gson uses the underscored field name item_detail as the JSON key, so renaming this field
		 * changes the mapping unless a SerializedName is added.
		 */
		private String	item_detail;
		private String	itemname;
		private String	name;

		public String getCmptname() {
			return cmptname;
		}

		public String getCmptval() {
			return cmptval;
		}

		public String getIssystem() {
			return issystem;
		}

		public String getItem_detail() {
			return item_detail;
		}

		public String getItemname() {
			return itemname;
		}

		public String getName() {
			return name;
		}

		public void setCmptname(String cmptname) {
			this.cmptname = cmptname;
		}

		public void setCmptval(String cmptval) {
			this.cmptval = cmptval;
		}

		public void setIssystem(String issystem) {
			this.issystem = issystem;
		}

		public void setItem_detail(String item_detail) {
			this.item_detail = item_detail;
		}

		public void setItemname(String itemname) {
			this.itemname = itemname;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * One content block in DetailData.content. It has the shared display strings, a request
	 * address and data, its own int template id, and a FormData holding detail rows.
	 */
	public class Content extends BaseInfo {

		/**
		 * This FormData is a different class from DetailData.Base.FormData. Code outside must
		 * qualify it, as in CrmLayoutInfo.Content.FormData, to pick the right one.
		 */
		public class FormData extends BaseInfo {
			/**
			 * commentcount is an int and objid and userid are longs, so each reads as 0 when the
			 * JSON leaves it out.
			 */
			private int						commentcount;
			private List<DetailCommonInfo>	list;
			private long					objid;
			private long					userid;

			public int getCommentcount() {
				return commentcount;
			}

			public List<DetailCommonInfo> getList() {
				return list;
			}

			public long getObjid() {
				return objid;
			}

			public long getUserid() {
				return userid;
			}

			public void setCommentcount(int commentcount) {
				this.commentcount = commentcount;
			}

			public void setList(List<DetailCommonInfo> list) {
				this.list = list;
			}

			public void setObjid(long objid) {
				this.objid = objid;
			}

			public void setUserid(long userid) {
				this.userid = userid;
			}

		}

		/**
		 * The JSON key formdata holds a single object in this class. In Related, the same key
		 * holds a list.
		 */
		private FormData	formdata;
		private String		itemname;
		private String		name;
		private String		reqdata;
		private String		requrl;
		private int			templateid;
		private String		type;
		private String		val;

		public FormData getFormdata() {
			return formdata;
		}

		public String getItemname() {
			return itemname;
		}

		public String getName() {
			return name;
		}

		public String getReqdata() {
			return reqdata;
		}

		public String getRequrl() {
			return requrl;
		}

		public int getTemplateid() {
			return templateid;
		}

		public String getType() {
			return type;
		}

		public String getVal() {
			return val;
		}

		public void setFormdata(FormData formdata) {
			this.formdata = formdata;
		}

		public void setItemname(String itemname) {
			this.itemname = itemname;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setReqdata(String reqdata) {
			this.reqdata = reqdata;
		}

		public void setRequrl(String requrl) {
			this.requrl = requrl;
		}

		public void setTemplateid(int templateid) {
			this.templateid = templateid;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setVal(String val) {
			this.val = val;
		}

	}

	/**
	 * Splits detail data into three members: one Base, a list of Content blocks, and one Related
	 * part. Only content is a list.
	 */
	public class DetailData extends BaseInfo {

		/**
		 * The header part, made of a template id and a FormData with three title slots.
		 */
		public class Base extends BaseInfo {
			private FormData	formdata;
			private int			templateid;

			/**
			 * Three slots of the same TitleInfo type. Each can be null on its own when its JSON
			 * key is missing, so code reading one must not assume the others are set.
			 */
			public class FormData extends BaseInfo {
				private TitleInfo formtitle;
				private TitleInfo subtitle;
				private TitleInfo thirdtitle;

				/**
				 * Has the same six string fields as the leaf entries elsewhere in this file, but
				 * it is a separate class. A TitleInfo cannot be passed where a Content or
				 * RelatedFormData is expected.
				 */
				public class TitleInfo extends BaseInfo {
					private String itemname;
					private String name;
					private String reqdata;
					private String requrl;
					private String type;
					private String val;

					public String getItemname() {
						return itemname;
					}

					public String getName() {
						return name;
					}

					public String getReqdata() {
						return reqdata;
					}

					public String getRequrl() {
						return requrl;
					}

					public String getType() {
						return type;
					}

					public String getVal() {
						return val;
					}

					public void setItemname(String itemname) {
						this.itemname = itemname;
					}

					public void setName(String name) {
						this.name = name;
					}

					public void setReqdata(String reqdata) {
						this.reqdata = reqdata;
					}

					public void setRequrl(String requrl) {
						this.requrl = requrl;
					}

					public void setType(String type) {
						this.type = type;
					}

					public void setVal(String val) {
						this.val = val;
					}

				}

				public TitleInfo getFormtitle() {
					return formtitle;
				}

				public TitleInfo getSubtitle() {
					return subtitle;
				}

				public TitleInfo getThirdtitle() {
					return thirdtitle;
				}

				public void setFormtitle(TitleInfo formtitle) {
					this.formtitle = formtitle;
				}

				public void setSubtitle(TitleInfo subtitle) {
					this.subtitle = subtitle;
				}

				public void setThirdtitle(TitleInfo thirdtitle) {
					this.thirdtitle = thirdtitle;
				}

			}

			public FormData getFormdata() {
				return formdata;
			}

			public int getTemplateid() {
				return templateid;
			}

			public void setFormdata(FormData formdata) {
				this.formdata = formdata;
			}

			public void setTemplateid(int templateid) {
				this.templateid = templateid;
			}
		}

		/**
		 * Holds a template id and a list of RelatedFormData entries under the key formdata, which
		 * here maps to a list rather than a single object.
		 */
		public class Related extends BaseInfo {
			private List<RelatedFormData>	formdata;
			private int						templateid;

			/**
			 * Adds an int pagetype and an int templateid to the shared string fields. Both read as
			 * 0 when absent.
			 */
			public class RelatedFormData extends BaseInfo {
				private String	itemname;
				private String	name;
				private int		pagetype;
				private String	reqdata;
				private String	requrl;
				private int		templateid;
				private String	type;
				private String	val;

				public String getItemname() {
					return itemname;
				}

				public String getName() {
					return name;
				}

				public int getPagetype() {
					return pagetype;
				}

				public String getReqdata() {
					return reqdata;
				}

				public String getRequrl() {
					return requrl;
				}

				public int getTemplateid() {
					return templateid;
				}

				public String getType() {
					return type;
				}

				public String getVal() {
					return val;
				}

				public void setItemname(String itemname) {
					this.itemname = itemname;
				}

				public void setName(String name) {
					this.name = name;
				}

				public void setPagetype(int pagetype) {
					this.pagetype = pagetype;
				}

				public void setReqdata(String reqdata) {
					this.reqdata = reqdata;
				}

				public void setRequrl(String requrl) {
					this.requrl = requrl;
				}

				public void setTemplateid(int templateid) {
					this.templateid = templateid;
				}

				public void setType(String type) {
					this.type = type;
				}

				public void setVal(String val) {
					this.val = val;
				}

			}

			public List<RelatedFormData> getFormdata() {
				return formdata;
			}

			public int getTemplateid() {
				return templateid;
			}

			public void setFormdata(List<RelatedFormData> formdata) {
				this.formdata = formdata;
			}

			public void setTemplateid(int templateid) {
				this.templateid = templateid;
			}
		}

		/**
		 * Single objects, so a missing base or related key leaves these fields null, while a
		 * missing content key leaves a null list rather than an empty one.
		 */
		private Base		base;
		private List<Content>	content;
		private Related	related;

		public Base getBase() {
			return base;
		}

		public List<Content> getContent() {
			return content;
		}

		public Related getRelated() {
			return related;
		}

		public void setBase(Base base) {
			this.base = base;
		}

		public void setContent(List<Content> content) {
			this.content = content;
		}

		public void setRelated(Related related) {
			this.related = related;
		}

	}

	/**
	 * One tab in a tab bar. Besides the shared strings it carries a module id, a path, an args
	 * string, a parent id and an unread count.
	 */
	public class TabBar extends BaseInfo {
		private String			args;
		private String			itemname;
		/**
		 * moduleid is a long and unread an int, so a non-numeric JSON value for either makes Gson
		 * fail the whole parse, while pid and templateid are Strings and accept numbers as text.
		 */
		private long			moduleid;
		private String			name;
		private String			path;
		private String			pid;
		private String			reqdata;
		private String			requrl;
		/**
		 * Child tabs of the same type, so tabs form a tree of any depth. Code that walks it must
		 * recurse or keep a stack, and must stop on a null or empty list at the leaves.
		 */
		private List<TabBar>	sublist;
		/**
		 * This is a String here, unlike the int templateid of the outer class and the other nested
		 * types.
		 */
		private String			templateid;
		private String			type;
		private int				unread;

		public String getArgs() {
			return args;
		}

		public String getItemname() {
			return itemname;
		}

		public long getModuleid() {
			return moduleid;
		}

		public String getName() {
			return name;
		}

		public String getPath() {
			return path;
		}

		public String getPid() {
			return pid;
		}

		public String getReqdata() {
			return reqdata;
		}

		public String getRequrl() {
			return requrl;
		}

		public List<TabBar> getSublist() {
			return sublist;
		}

		public String getTemplateid() {
			return templateid;
		}

		public String getType() {
			return type;
		}

		public int getUnread() {
			return unread;
		}

		public void setArgs(String args) {
			this.args = args;
		}

		public void setItemname(String itemname) {
			this.itemname = itemname;
		}

		public void setModuleid(long moduleid) {
			this.moduleid = moduleid;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public void setReqdata(String reqdata) {
			this.reqdata = reqdata;
		}

		public void setRequrl(String requrl) {
			this.requrl = requrl;
		}

		public void setSublist(List<TabBar> sublist) {
			this.sublist = sublist;
		}

		public void setTemplateid(String templateid) {
			this.templateid = templateid;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setUnread(int unread) {
			this.unread = unread;
		}

	}

	/**
	 * Returns the single action bar object. It is null when the JSON had no actionbar key.
	 */
	public ActionBar getActionbars() {
		return actionbars;
	}

	public DetailData getDetaildata() {
		return detaildata;
	}

	public List<NavigationBar> getNavigationbars() {
		return navigationbars;
	}

	public List<TabBar> getTabbars() {
		return tabbars;
	}

	public int getTemplateid() {
		return templateid;
	}

	public void setActionbars(ActionBar actionbars) {
		this.actionbars = actionbars;
	}

	public void setDetaildata(DetailData detaildata) {
		this.detaildata = detaildata;
	}

	public void setNavigationbars(List<NavigationBar> navigationbars) {
		this.navigationbars = navigationbars;
	}

	public void setTabbars(List<TabBar> tabbars) {
		this.tabbars = tabbars;
	}

	public void setTemplateid(int templateid) {
		this.templateid = templateid;
	}

}
