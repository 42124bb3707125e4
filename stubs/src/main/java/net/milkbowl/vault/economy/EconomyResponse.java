// Stand-in for Vault's API.
package net.milkbowl.vault.economy;

public class EconomyResponse {
}
