// Stand-in for the Umeng share SDK's SocializeEntity (com.umeng.socialize.bean), which no registry serves.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
