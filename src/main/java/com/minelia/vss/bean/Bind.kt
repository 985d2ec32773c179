/*
 * Three bind payload variants: an id, parameters with a result, shares.
 */
package com.minelia.vss.bean

sealed class Bind {

    class BindMethod(val id: String = "") : Bind()

    class TimeLimit(val param: BindParam?, val result: IoTResult) : Bind()

    class Share(val shares: IoTResult) : Bind()
}
