// Stand-in for the generated Endpoints model ApiResult under its obfuscated name a_2: ApiResult implements it, so a result passes as either.
package com.c.a.a.a.a;

public interface a_2 {
    /** getData(). */
    String a();

    /** getStatus(). */
    Integer e();
}
