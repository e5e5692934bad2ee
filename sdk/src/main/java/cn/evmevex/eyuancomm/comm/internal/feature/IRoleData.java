/*
 * Declares three notifications for role login, role upgrade and role creation, each taking the
 * activity and an SdkRoleInfo. None returns a value or takes a callback.
 */
package cn.evmevex.eyuancomm.comm.internal.feature;

import android.app.Activity;

import cn.evmevex.eyuancomm.comm.entity.SdkRoleInfo;

import org.jetbrains.annotations.NotNull;

public interface IRoleData {

    /**
     * 角色登录
     */
    void roleLauncher(@NotNull Activity act, @NotNull SdkRoleInfo roleInfo);

    /**
     * 角色升级
     */
    void roleUpgrade(@NotNull Activity act, @NotNull SdkRoleInfo roleInfo);

    /**
     * 角色创建
     */
    void roleCreate(@NotNull Activity act, @NotNull SdkRoleInfo roleInfo);

}
