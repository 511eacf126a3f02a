/*
 * A page of records with its paging counters, returned as response data and described for OpenAPI.
 * Each setter returns this, so a page can be built in one chain, e.g.
 * RPage.<String>create().setPageNumber(1L).setPageSize(10L).setRecords(list). Fields that are
 * never set stay null.
 */
package com.velvinix.web;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;

@Getter
@Schema(name = "分页数据", description = "分页数据")
public class RPage<T> implements Serializable {

	@Schema(description = "当前页码")
	private Long pageNumber;

	@Schema(description = "页大小")
	private Long pageSize;

	@Schema(description = "总页数")
	private Long totalPage;

	@Schema(description = "总记录数量")
	private Long totalRow;

	@Schema(description = "总页数")
	private List<T> records;

	public static <T> RPage<T> create() {
		return new RPage<T>();
	}

	public RPage<T> setPageNumber(Long pageNumber) {
		this.pageNumber = pageNumber;
		return this;
	}

	public RPage<T> setPageSize(Long pageSize) {
		this.pageSize = pageSize;
		return this;
	}

	public RPage<T> setTotalPage(Long totalPage) {
		this.totalPage = totalPage;
		return this;
	}

	public RPage<T> setTotalRow(Long totalRow) {
		this.totalRow = totalRow;
		return this;
	}

	public RPage<T> setRecords(List<T> records) {
		this.records = records;
		return this;
	}

}
