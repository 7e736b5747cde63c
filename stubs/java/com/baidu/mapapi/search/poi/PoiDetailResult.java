// Stand-in for the Baidu map SDK search (com.baidu.mapapi.search): a place-detail answer. The app never asks for
// place details, so it carries only the error kind of SearchResult.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
