/*
 * Single screen for both sign-in and registration, switched by the register flag; all fields, the
 * loading flag and the error text are local Compose state. submit checks the fields locally, then
 * calls AuthRepository, which stores the token, and on success replaces this screen with home; any
 * failure becomes the error text under the fields. While a call runs the button is disabled and
 * its label changes.
 */
package org.valdevex.android.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.valdevex.android.R
import org.valdevex.android.data.AppContainer

@Composable
fun LoginScreen(controller: NavHostController, container: AppContainer) {
    val scope = rememberCoroutineScope()
    // Switching mode keeps the email and password typed so far; only the name field appears or
    // disappears.
    var register by remember { mutableStateOf(false) }
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    fun submit() {
        // Name counts only when registering: in login mode a blank name with email and password
        // filled still passes. A missing field returns here before any request, with a message
        // matching the mode.
        if (email.isBlank() || password.isBlank() || (register && name.isBlank())) {
            error = if (register) "Upisi ime, email i lozinku." else "Upisi email i lozinku."
            return
        }
        // On the main thread, where navigation must happen, whatever the composition's dispatcher.
        scope.launch(Dispatchers.Main) {
            // Set first so enabled = !loading disables the button, blocking a second request while
            // this one runs.
            loading = true
            error = null
            // Any exception, Retrofit's HttpException included, is caught here; for an HTTP error
            // its message carries the status, such as 401 for a wrong password.
            runCatching {
                if (register) container.authRepository.register(name, email, password)
                else container.authRepository.login(email, password)
            }.onSuccess {
                // The login route is popped, so Back from the library leaves the app.
                controller.navigate(Routes.Home) { popUpTo(Routes.Login) { inclusive = true } }
            }.onFailure { failure ->
                error = failure.message ?: "Prijava nije uspjela."
            }
            // Runs after either outcome, also after navigate has been requested.
            loading = false
        }
    }

    Surface(color = MaterialTheme.colorScheme.background) {
        // Scrollable so the whole form stays reachable on short screens.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Image(
                painter = painterResource(R.drawable.valdevex_logo),
                contentDescription = "Valdevex",
                modifier = Modifier.fillMaxWidth().height(72.dp),
            )
            Text(if (register) "Registracija" else "Prijava", style = MaterialTheme.typography.headlineMedium)
            if (register) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text("Ime") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
            }
            OutlinedTextField(
                value = email,
                onValueChange = { email = it },
                label = { Text("Email") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
            )
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text("Lozinka") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
            )
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // ::submit passes the local function itself; it reads the current field values when
            // clicked.
            Button(onClick = ::submit, enabled = !loading, modifier = Modifier.fillMaxWidth()) {
                Text(if (loading) "Saljem..." else if (register) "Registruj se" else "Prijavi se")
            }
            // Clearing the error stops a message from one mode showing in the other.
            TextButton(onClick = { register = !register; error = null }, modifier = Modifier.fillMaxWidth()) {
                Text(if (register) "Imas nalog? Prijavi se" else "Nemas nalog? Registruj se")
            }
        }
    }
}
