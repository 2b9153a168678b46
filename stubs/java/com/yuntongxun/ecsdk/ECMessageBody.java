// Stand-in for the IM cloud SDK: the common type of the message bodies.
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
