/*
 * Fills the email-template page with the user name and the token, then sends it as an HTML mail
 * from the configured address. A failure while the message is being built comes back as an
 * IllegalStateException that carries the original cause.
 */
package com.lordedor.service.jpa;

import com.lordedor.dto.EmailValuesDTO;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;
import org.thymeleaf.TemplateEngine;
import org.thymeleaf.context.Context;

import lombok.RequiredArgsConstructor;

// Envia el correo de recuperacion a partir de la plantilla templates/email-template.html
@Service
@RequiredArgsConstructor
public class EmailService {

    private final JavaMailSender mailSender;
    private final TemplateEngine templateEngine;

    @Value("${mail.from}")
    private String mailFrom;

    public void sendEmailTemplate(EmailValuesDTO dto) {
        try {
            MimeMessage message = mailSender.createMimeMessage();
            // Multipart mode with UTF-8, so the accented subject and the rendered HTML keep their
            // characters.
            MimeMessageHelper helper = new MimeMessageHelper(message, true, "UTF-8");
            Context context = new Context();
            context.setVariable("userName", dto.getUserName());
            // The template sees the DTO's jwt under the name token.
            context.setVariable("token", dto.getJwt());
            helper.setFrom(mailFrom);
            helper.setTo(dto.getMailTo());
            helper.setSubject("Recuperación de cuenta");
            // true marks the rendered text as HTML rather than plain text.
            helper.setText(templateEngine.process("email-template", context), true);
            mailSender.send(message);
        } catch (MessagingException e) {
            throw new IllegalStateException("No se pudo enviar el correo: " + e.getMessage(), e);
        }
    }
}
