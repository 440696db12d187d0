package com.xiaomi.miglobaladsdk.loader;

/** Stand-in for the Mi ads SDK's dynamic ad category mapper (passed through only). */
public class DynamicAdsCategoryMapper {
}
