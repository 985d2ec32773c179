/*
 * Wraps a suspend page-fetching function as a Paging source keyed by 1-based page numbers, and
 * stops loading once the reported total is covered.
 */
package com.minelia.vss.main

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.minelia.vss.bean.PageData

import java.io.IOException

import retrofit2.HttpException

class PagingDataSource<T : Any>(
    private val block: suspend (page: Int, pageSize: Int) -> PageData<T>
) : PagingSource<Int, T>() {

    override fun getRefreshKey(state: PagingState<Int, T>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // The anchor's page is derived from a neighbouring key. prevKey is always null here,
            // so this falls back to nextKey minus one.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        val page = params.key ?: 1
        val pageSize = params.loadSize
        return try {
            val pageData = block(page, pageSize)
            // Example: with total 45, pageSize 20 and page 3, 45 <= 60 holds, so nextKey is null
            // and loading ends.
            LoadResult.Page(
                data = pageData.data,
                prevKey = null,
                nextKey = if (pageData.total <= pageSize * page) null else page + 1
            )
        } catch (e: IOException) {
            LoadResult.Error(e)
        } catch (e: HttpException) {
            LoadResult.Error(e)
        }
    }
}
