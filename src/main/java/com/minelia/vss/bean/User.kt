/*
 * User record that Room stores in the users table and that Moshi can read and write through a
 * generated adapter.
 */
package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

@Entity(tableName = "users")
@JsonClass(generateAdapter = true)
data class User(
    @PrimaryKey(autoGenerate = false)
    val userId: String,
    val businessAreaCode: String? = null,
    val company: String? = null,
    val createTime: String? = null,
    val creator: String? = null,
    val domainId: String? = null,
    val email: String? = null,
    val loginAccount: String? = null,
    var loginName: String? = null,
    val password: String? = null,
    val phoneAreaCode: String? = null,
    val phoneNumber: String? = null,
    var picUrl: String? = null,
    val relatedAgentsId: String? = null,
    val roleId: String? = null,
    val status: Int = 0,
    val target1:String? = null,
    val target2: String? = null,
    val target3: String? = null,
    val type: Int = 0,
    val updateTime: String? = null,
)
