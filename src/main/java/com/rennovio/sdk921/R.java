package com.rennovio.sdk921;

public final class R {
}
