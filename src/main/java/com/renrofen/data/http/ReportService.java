package com.renrofen.data.http;

/**
 * The report servers' Retrofit interface. HooReport only holds a field of this type and sends its
 * logs with HttpUtil, so it declares no call.
 */
public interface ReportService {
}
