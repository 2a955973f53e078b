// Stand-in of the app's server, sign-in, account, VIP, assets and shelf sync: the calls of this area, answered from the server's memory.
package server;

/** Sign-in (codes, passwords, accounts), the user's balances and profile, VIP, purchase records and the per-user shelf. */
final class AccountApi {
    AccountApi(StandInServer server) {
    }
}
