// Stand-in for Alibaba's UT analytics type that the push SDK's classes implement; nothing here calls its members.
package com.ut.mini;

public interface IUTApplication {
}
